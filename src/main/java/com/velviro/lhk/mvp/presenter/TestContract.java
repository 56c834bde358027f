/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.velviro.lhk.mvp.presenter;

public class TestContract {

}
