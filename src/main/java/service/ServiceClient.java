/*
 * Concrete service client; it adds nothing to the inherited connection state.
 */
package service;

import com.google.android.gms.common.internal.a_2;

public final class ServiceClient extends a_2 {
}
