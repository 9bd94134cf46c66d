// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.parser;

import com.intellij.psi.tree.IElementType;

public interface PhpElementTypes {
    IElementType METHOD_REFERENCE = new IElementType("METHOD_REFERENCE");
    IElementType FUNCTION_CALL = new IElementType("FUNCTION_CALL");
    IElementType FIELD_REFERENCE = new IElementType("FIELD_REFERENCE");
    IElementType CLASS = new IElementType("CLASS");
    IElementType CLASS_REFERENCE = new IElementType("CLASS_REFERENCE");
    IElementType STRING = new IElementType("STRING");
    IElementType EXPRESSION = new IElementType("EXPRESSION");
}
