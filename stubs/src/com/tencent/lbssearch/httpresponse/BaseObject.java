/*
 * Stand-in for the Tencent place search SDK (com.tencent.lbssearch), written from the app's
 * calls: the base of search parameters and answers.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
