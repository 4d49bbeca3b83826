// Stand-in for the GDT native ad SDK (com.qq.e), which no registry serves.
package com.qq.e.gdtnativead;

/**
 * One loaded native ad.
 */
public interface GDTNativeAdDataRef {
}
