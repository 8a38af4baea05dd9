// Stand-in for the Play Billing client: the product details a query answers.
package results;

import java.util.List;

public final class ResultHolder {
    public final List items;

    public ResultHolder(List items) {
        this.items = items;
    }
}
