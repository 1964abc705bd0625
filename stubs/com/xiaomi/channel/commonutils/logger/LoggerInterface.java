/** Stand-in for the MiPush SDK's logger interface, which the app implements to receive its log. */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
