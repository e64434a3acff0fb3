package com.just.agentweb;

/**
 * Stand-in for AgentWeb's permission hook (com.just.agentweb, not on Maven Central): returns true
 * to stop an action that needs the given permissions.
 */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
