/*
 * Stand-in for the outside UI library com.hc.basiclibrary: what an activity hands its pages.
 */
package com.hc.basiclibrary.viewBasic.tool;

import android.os.Handler;

public interface IMessageInterface {
    void setHandler(Handler handler);

    void readData(int code, Object data, byte[] bytes);

    void updateState(int state);
}
