// Stand-in for the IronSource ad service's error: the reason an ad failed, a type only here.
package com.ironsource.mediationsdk.logger;

/**
 * IronSource's class also carries an error code and message.
 */
public class IronSourceError {
}
