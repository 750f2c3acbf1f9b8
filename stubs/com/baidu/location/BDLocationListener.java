// Stand-in for the Baidu location SDK, which locates through Android-only native libraries and its servers:
// receives the client's fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
