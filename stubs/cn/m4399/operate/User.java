/*
 * Stand-in for the 4399 operate-center SDK's signed-in user (a sign-in service, not rebuilt here).
 */
package cn.m4399.operate;

public class User {
}
