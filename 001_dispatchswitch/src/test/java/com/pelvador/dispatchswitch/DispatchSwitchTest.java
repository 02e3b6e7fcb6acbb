/*
 * Drives DispatchSwitch through a dynamic-proxy delegate that appends each callback's name and
 * arguments to a string and returns "low,backup" from every call. The first test runs the shared
 * instance through start, dispatch data, play events, stop, re-init and reset, then compares the
 * whole callback log. The second checks return codes on a fresh instance with no delegate,
 * including after deletion.
 */
package com.pelvador.dispatchswitch;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import org.junit.Test;

public class DispatchSwitchTest {
    private String calls = "";

    @Test
    public void playsDispatchesAndStopsThenResets() {
        DispatchSwitch dispatchSwitch = DispatchSwitch.getInstance();
        dispatchSwitch.SetDelegate(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DispatchSwitch.DispatchSwitchDelegate.class}, (proxy, method, args) -> {
                    // Callbacks with no arguments, such as GetDefaultPlayUrls and OnStopPlay, log
                    // their name plus a space; others log their argument list, e.g.
                    // "OnStartWithUrl[low, low,backup]".
                    calls += method.getName() + (args == null ? " " : Arrays.asList(args));
                    return "low,backup"; // GetDefaultPlayUrls
                }));
        assertEquals(0, dispatchSwitch.Start("dispatch", ""));
        // Expected count 2: the "origin" and "hd" lines each split into a name and a URL, while
        // "no-pair" is not counted.
        assertEquals(2, dispatchSwitch.SetDispatchData("origin url0\nno-pair\nhd url1"));
        assertEquals("url0", dispatchSwitch.GetOriginalUrl());
        // The expected log holds only event 2, so event 1 produces no callback.
        dispatchSwitch.SetPlayEvent(1, "old");
        dispatchSwitch.SetPlayEvent(2, "buffering");
        dispatchSwitch.PushMsgInfo();
        dispatchSwitch.PushMsgInfo();
        dispatchSwitch.Stop();
        dispatchSwitch.Stop();
        dispatchSwitch.Init(DispatchSwitch.PelvaDorDispatchSwitchModel.kPelvaDorNoSwitchOriginalResolutionModel.getValue());
        dispatchSwitch.Start("dispatch", "low");
        dispatchSwitch.SetDispatchData("origin url0"); // keeps playing low
        dispatchSwitch.SetPlayEvent(3, "dropped");
        dispatchSwitch.Reset();
        dispatchSwitch.PushMsgInfo();
        dispatchSwitch.Stop();
        assertNull(dispatchSwitch.GetOriginalUrl());
        assertEquals("GetDefaultPlayUrls OnStartWithUrl[low, low,backup]OnSupportResolutions[origin,hd]"
                + "OnDispatchWithUrl[url0]OnPlayEvent[2, buffering]OnStopPlay OnStartWithUrl[low, low]"
                + "OnSupportResolutions[origin]", calls);
    }

    @Test
    public void failedAndDeletedCallsDoNothing() {
        DispatchSwitch dispatchSwitch = new DispatchSwitch(); // no delegate
        assertEquals(-1, dispatchSwitch.Start("dispatch", ""));
        assertEquals(-1, dispatchSwitch.SetDispatchData("no-pair"));
        assertEquals(0, dispatchSwitch.Start("dispatch", "low"));
        dispatchSwitch.DeleteDispatchSwitch();
        dispatchSwitch.DeleteDispatchSwitch();
        assertEquals(-1, dispatchSwitch.Start("dispatch", "low"));
        assertNull(dispatchSwitch.GetOriginalUrl());
    }
}
