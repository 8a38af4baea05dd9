/*
 * Runnable whose type picks the action: 0 passes a dismiss with a null dialog to the owner's
 * dismiss listener, and any other value gives the owner a channel if it lacks one.
 */
package ui;

import com.google.android.gms.internal.play_billing.n_2;

public final class ViewTask implements Runnable {
   public final int type;
   public final ViewHost owner;

   @Override
   public final void run() {
      switch(this.type) {
      case 0:
         this.owner.dismissListener.onDismiss(null);
         return;
      default:
         ViewHost host = this.owner;
         if (host.channel == null) {
            // A host with no channel yet gets one, filled with the placeholder.
            if (host.channel == null) {
               // The new channel's three fields all point at ViewHost's shared placeholder object.
               n_2 channel = new n_2(17);
               Object placeholder = ViewHost.placeholder;
               channel.d = placeholder;
               channel.e_2 = placeholder;
               channel.f = placeholder;
               (host).channel = channel;
            }
         }
      }
   }

   public ViewTask(ViewHost owner, int type) {
      this.type = type;
      this.owner = owner;
   }
}
