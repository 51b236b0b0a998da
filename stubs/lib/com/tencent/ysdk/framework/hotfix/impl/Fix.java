/*
 * Stand-in for com.tencent.ysdk.framework.hotfix.impl.Fix of the YSDK library, which no registry
 * serves. The code only names the class (Fix.class, a reference the hotfix tooling puts in each
 * class), so it has no members.
 */
package com.tencent.ysdk.framework.hotfix.impl;

public class Fix {
}
