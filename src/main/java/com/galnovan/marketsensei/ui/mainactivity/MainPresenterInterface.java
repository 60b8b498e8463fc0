/*
 * Declares an interface with no methods, so implementing it imposes nothing.
 */
package com.galnovan.marketsensei.ui.mainactivity;

public interface MainPresenterInterface {

}
