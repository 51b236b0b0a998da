/*
 * Stand-in for com.tencent.ysdk.module.user.UserApi of the YSDK library, which no registry serves.
 * The memory clean only locks on UserApi.class, so it has no members.
 */
package com.tencent.ysdk.module.user;

public class UserApi {
}
