/*
 * Stand-in for the outside UI library com.hc.basiclibrary: only the type, as nothing calls it.
 */
package com.hc.basiclibrary.viewBasic.manage;

public class BasFragmentManage {
}
