// Stand-in for the Play Billing client: purchase flow parameters.
package store;

import java.util.ArrayList;
import java.util.List;

import modes.ProrationMode;

public final class FlowParams {
    public boolean hasPackageName;
    public ProrationMode prorationMode;
    public ArrayList extraParams;
    public List productParams;
}
