package com.example.lessonbike.ZKBean;

/**
 * Reply of cmg/my/fans (the viewer's followers), read by MyFanListActivity, the same shape as GetAttentionBean.
 */
public class GetFansBean extends GetAttentionBean {

    public GetFansBean(int statusCode, String message, DataBean data) {
        super(statusCode, message, data);
    }
}
