// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage: the result of a command
// (the code reads none of its fields).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
