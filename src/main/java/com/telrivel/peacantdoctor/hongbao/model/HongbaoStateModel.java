package com.telrivel.peacantdoctor.hongbao.model;

/**
 * The result of taking a red packet in WeChat, posted on the EventBus: status 0 is success, any
 * other value a failure that message explains.
 */
public class HongbaoStateModel {
    public int status = -1;
    public String message;
}
