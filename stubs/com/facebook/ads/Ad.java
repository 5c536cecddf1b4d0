// Stand-in for the Audience Network SDK (not served): an ad handed to the listener.
package com.facebook.ads;

public interface Ad {
}
