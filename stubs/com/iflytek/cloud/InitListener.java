/* Stand-in for the iFlytek speech SDK's InitListener (the real SDK is not served): the engine's
 * set-up callback. The app only ever passes null, so it declares nothing. */
package com.iflytek.cloud;

public interface InitListener {
}
