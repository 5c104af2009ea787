// Stand-in for the GeTui SDK's command result.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
