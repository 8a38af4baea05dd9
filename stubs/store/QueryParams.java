// Stand-in for the Play Billing client: product details query parameters.
package store;

import java.util.List;

public final class QueryParams {
    public List productList;
}
