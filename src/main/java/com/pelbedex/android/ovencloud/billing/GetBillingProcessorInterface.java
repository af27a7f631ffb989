package com.pelbedex.android.ovencloud.billing;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 *
 * 빌링 프로세서 인스턴스를 돌리기 위한 인터페이스
 *
 */

public interface GetBillingProcessorInterface {
    //빌링 인스턴스 돌려주는 함수
    BillingProcessor getBillingProcessor();
}
