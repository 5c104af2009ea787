// Stand-in for the Umeng push SDK's message: the custom text the app's handlers read.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
