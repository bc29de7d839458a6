package com.example.lessonbike.ZKBean;

/**
 * Reply of cmg/my/myPublish (what a user published), the same shape as GetMyJoinBean.
 */
public class GetmyPublishBean extends GetMyJoinBean {

    public GetmyPublishBean(int statusCode, String message, DataBean data) {
        super(statusCode, message, data);
    }
}
