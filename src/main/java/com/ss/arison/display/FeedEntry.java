/*
 * Holds one feed card's data copied from a parsed PRI (name, title, content, executable and
 * action), plus the message timestamp used for the shown time.
 */
package com.ss.arison.display;

import com.ss.aris.open.pipes.pri.PRI;

class FeedEntry {

    String name;
    String title = "";
    String content = "";
    String action = "";

    String executable = "";
    long timestamp;

    FeedEntry(PRI pri, long timestamp) {
        name = pri.getParameter("name");
        title = pri.getParameter("title");
        content = pri.getParameter("content");
        executable = pri.getExecutable();
        action = pri.getAction();
        this.timestamp = timestamp;
    }

}
