package com.example.lessonbike.ZKBean;

import com.example.lessonbike.Bean.GetBillBean;

/**
 * Reply of cmg/money/moneyRecord; status 1 is income, -1 spending, the same shape as GetBillBean.
 */
public class GetMoneyRecordBean extends GetBillBean {

    public GetMoneyRecordBean(int statusCode, String message, DataBean data) {
        super(statusCode, message, data);
    }
}
