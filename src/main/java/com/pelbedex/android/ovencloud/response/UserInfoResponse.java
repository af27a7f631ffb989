/*
 * Reads account and storage data from a reply: email, name, quota, usage, expiry date and
 * post-payment quota. It also gives derived values: percent used, formatted sizes and an
 * over-quota check. Missing usage counts as zero, and a missing post-payment size falls back to
 * 200 GiB. The other Number fields must be present or the getters throw.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.utils.FormatUtil;

public class UserInfoResponse extends BaseResponse {
    public Result result;

    public long getStorageExpireDate(){
        // The stored value is scaled by 1000, so 1500000000 becomes 1500000000000.
        return result.storage_expire_date.longValue() * 1000;
    }

	public String getEmail(){
		return result.email;
	}

	public String getName(){
		return result.name;
	}

    /**
     * Reads the used size through getUsedStorageSize, so a missing value counts as 0%.
     */
    public int getStoragePercent(){
        // With storage_size 200 and usage 50, the result is 25. A zero quota makes the cast yield
        // 0 or Integer.MAX_VALUE.
        return (int) (((double)getUsedStorageSize() / result.storage_size.doubleValue()) * 100d);
    }

    public long getStorageSize(){
        return result.storage_size.longValue();
    }

	public long getAfterPaymentStorageSize(){
		// The default is computed in double: 200*1024^3 is 214748364800, which would overflow if
		// multiplied as ints.
		return result.after_payment_storage_size == null ? (long)(200d * 1024d * 1024d * 1024d) : result.after_payment_storage_size.longValue();
	}

    public boolean isFreeStorage(){
        return result.is_free;
    }

    public long getUsedStorageSize(){
        return result.used_storage_size == null ? 0 : result.used_storage_size.longValue();
    }

    public String getTotalSizeString() {
        return FormatUtil.formatFileSize(getStorageSize());
    }

    public String getUsageSizeString() {
        return FormatUtil.formatFileSize(getUsedStorageSize());
    }

    public boolean didExceedStorage(){
        // True only when usage is strictly above the quota. Equal or missing usage counts as not
        // exceeded.
        return result.storage_size.longValue() < getUsedStorageSize();
    }

	class Result {
		String email;
		String name;
		Number storage_size;
		Number after_payment_storage_size;
		boolean is_free;
		Number used_storage_size;
        Number storage_expire_date;
    }



}
