// Stand-in for the push SDK's PushConfig: only its Builder, used as a type.
package io.rong.push.pushconfig;

public class PushConfig {
    public static class Builder {
    }
}
