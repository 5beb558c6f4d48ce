package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class PushMessageInfo {

    /*
        messageType : 메시지 종류
        subtype : 메시지 렌더링할 스킨의 결정.

        imageUrl : 메시지 내용에 포함시켜야 할 이미지 주소
        title : 메시지 수신 시 보여지는 타이틀 문구
        content : 메시지 내용
        actionParam : PendingIntent 의 파라미터

        isScreenOn : 화면꺼진상태에서 푸시를 통해 메시지를 받았을 때 화면을 켜줄지 아닐지에 대한 결정
        messageNumber : 메시지 시퀀스 넘버
        seqNumber : 순차적으로 증가할 시퀀스 번호

        backgroundColor : 액티비티의 배경색
        titleTextColor : 메시지 수신 시 보여지는 타이틀의 글자색
        contentsTextColor : 메시지 내용의 글자색

        confirmButtonText : 확인 버튼의 글자
        cancelButtonText : 취소 버튼의 글자
    */

    @SerializedName("type")
    public String messageType;

    /**
     * The JSON keys are short. Every value is a string, including flags and numbers.
     */
    @SerializedName("stype")
    public String subType;

    @SerializedName("img")
    public String imageUrl;

    @SerializedName("t")
    public String title;

    @SerializedName("ct")
    public String content;

    @SerializedName("ap")
    public String actionParam;

    /**
     * Carried as a string, so callers must compare its text rather than read a boolean.
     */
    @SerializedName("isScreenOn")
    public String isScreenOn;

    @SerializedName("mn")
    public String messageNumber;

    @SerializedName("sn")
    public String seqNumber;

    @SerializedName("bc")
    public String backgroundColor;

    @SerializedName("tc")
    public String titleTextColor;

    @SerializedName("cc")
    public String contentsTextColor;

    /**
     * "b2" maps to the confirm button and "b1" to the cancel button.
     */
    @SerializedName("b2")
    public String confirmButtonText;

    @SerializedName("b1")
    public String cancelButtonText;
}
