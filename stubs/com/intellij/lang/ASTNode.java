// Stand-in for the IDE: only what the plugin calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface ASTNode {
    IElementType getElementType();
}
