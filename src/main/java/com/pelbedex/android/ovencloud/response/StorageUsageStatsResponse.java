/*
 * Turns a reply's total and used storage into a whole percentage and formatted size strings.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.utils.FormatUtil;

public class StorageUsageStatsResponse extends BaseResponse {
    public Result result;

	public int getPercent() {
		// The int cast truncates: usage 1.5 of total 4 gives 37.5, then 37. A zero total gives NaN
		// (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
		return (int) ((result.usage.doubleValue() / result.total_size.doubleValue()) * 100d);
	}

	public String getTotalSizeString() {
		return FormatUtil.formatFileSize(result.total_size.longValue());
	}

	public String getUsageSizeString() {
		return FormatUtil.formatFileSize(result.usage.longValue());
	}

    static class Result {
		public Number total_size;
		public Number usage;
    }
}
