/*
 * The helper the SDKHELPER value QYSdkHelper starts. Its channel SDK is not part of the project,
 * so it is AskjSdkHelper unchanged.
 */
package com.dranoro.sesc.sdk;

public class QYSdkHelper extends AskjSdkHelper
{
}
