/*
 * Reuses SoYoungPHPTypeV2's type inference unchanged, declaring PhpTypeProvider4 again on top.
 */
package com.dalvevio.php;

import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider4;

public class SoYoungPHPType extends SoYoungPHPTypeV2 implements PhpTypeProvider4 {
}
