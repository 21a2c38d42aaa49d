/* Stand-in for the iFlytek speech SDK's SpeechError (the real SDK is not served): an engine error.
 * The stand-in engine reports none (onCompleted gets null). */
package com.iflytek.cloud;

public class SpeechError {
}
