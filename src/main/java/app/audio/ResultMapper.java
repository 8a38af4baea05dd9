/*
 * Turns a value from a billing callback into a map reply on a Flutter method-channel result, with
 * the branch picked by kind. Kinds 0 and 1 build a products result with an empty source, from a
 * BillingResult or from a Throwable's message. Kinds 2 and 4 build an "unavailable" purchase
 * result from a BillingResult, and kind 3 and any other kind build one from a Throwable's message.
 * Every branch replies through success, so failures reach the caller as data rather than as
 * channel errors.
 */
package app.audio;

import app.billing.BillingPlugin;

import io.flutter.plugin.common.MethodChannel;

import functions.ValueHandler;

import java.util.Map;

import lists.DefaultSource;

import runtime.UnitValue;

import store.BillingResult;

public final class ResultMapper implements ValueHandler
{
    public final int kind;
    public final MethodChannel.Result result;


    /**
     * The source plugin is not kept. The kind must match the type of value later passed to handle,
     * because each branch casts it.
     */
    public ResultMapper(MethodChannel.Result result, BillingPlugin source, int kind)
    {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final Object handle(Object value)
    {
        switch (this.kind)
        {
            case 0:
            {
                BillingResult billingResult = (BillingResult) value;
                // getClass throws NullPointerException on a null value, so a null never reaches
                // the map builder.
                billingResult.getClass();
                Map map = BillingPlugin.buildProductsResult(DefaultSource.INSTANCE, billingResult, false, null);
                this.result.success(map);
                break;
            }
            case 1:
            {
                Throwable error = (Throwable) value;
                error.getClass();
                // A null message becomes an empty string, so the reply always carries a string
                // error.
                value = error.getMessage();
                if (value == null)
                {
                    value = "";
                }

                Map map = BillingPlugin.buildProductsResult(DefaultSource.INSTANCE, null, false, (String) value);
                this.result.success(map);
                break;
            }
            case 2:
            {
                BillingResult billingResult = (BillingResult) value;
                billingResult.getClass();
                // The BillingResult is passed through so the reply keeps its response details,
                // with no message string.
                Map reply = BillingPlugin.buildPurchaseResult("unavailable", false, DefaultSource.INSTANCE, billingResult, null);
                this.result.success(reply);
                break;
            }
            case 3:
            {
                Throwable error = (Throwable) value;
                error.getClass();
                value = error.getMessage();
                if (value == null)
                {
                    value = "";
                }

                // With no BillingResult, the message string is the only error detail in the reply.
                Map reply = BillingPlugin.buildPurchaseResult("unavailable", false, DefaultSource.INSTANCE, null, (String) value);
                this.result.success(reply);
                break;
            }
            case 4:
            {
                BillingResult billingResult = (BillingResult) value;
                billingResult.getClass();
                Map reply = BillingPlugin.buildPurchaseResult("unavailable", false, DefaultSource.INSTANCE, billingResult, null);
                this.result.success(reply);
                break;
            }
            default:
            {
                Throwable error = (Throwable) value;
                error.getClass();
                value = error.getMessage();
                if (value == null)
                {
                    value = "";
                }

                // Kinds above 4 also land here and expect a Throwable.
                Map reply = BillingPlugin.buildPurchaseResult("unavailable", false, DefaultSource.INSTANCE, null, (String) value);
                this.result.success(reply);
                break;
            }
        }

        return UnitValue.INSTANCE;
    }
}
