// Stand-in for the IDE: only what the plugin calls.
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
}
