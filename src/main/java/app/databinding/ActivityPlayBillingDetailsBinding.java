/*
 * Gives typed access to the views of the activity_play_billing_details layout: buttons, two text
 * fields, subscription state views and a toolbar. inflate builds the tree and passes its root to
 * bind. bind finds the twelve required children by id and hands them, with the root cast to
 * RelativeLayout, to the private constructor. The fields are final and set once. Any missing id
 * makes bind throw instead of returning.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityPlayBillingDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are camelCase forms of snake_case ids, with btn written as Button, so this field
   * is bound from R.id.limitations_btn; renaming an id in the layout also means changing its
   * lookup in bind.
   */
  @NonNull
  public final Button limitationsButton;

  @NonNull
  public final Button manageGooglePlaySubscriptionsButton;

  @NonNull
  public final TextInputEditText purchaseOrderNr;

  @NonNull
  public final TextInputEditText purchaseSubscriptionType;

  @NonNull
  public final Button showSubscriptionButton;

  @NonNull
  public final Button showSubscriptionOffersButton;

  @NonNull
  public final TextView subscriptionIntroductoryText;

  @NonNull
  public final LinearLayout subscriptionPurchaseDetailsWrapper;

  @NonNull
  public final ImageView subscriptionStateImg;

  @NonNull
  public final TextView subscriptionStateText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  /**
   * Called only from bind, once all twelve views have been found, so no field is ever null.
   */
  private ActivityPlayBillingDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button limitationsButton, @NonNull Button manageGooglePlaySubscriptionsButton,
      @NonNull TextInputEditText purchaseOrderNr,
      @NonNull TextInputEditText purchaseSubscriptionType, @NonNull Button showSubscriptionButton,
      @NonNull Button showSubscriptionOffersButton,
      @NonNull TextView subscriptionIntroductoryText,
      @NonNull LinearLayout subscriptionPurchaseDetailsWrapper,
      @NonNull ImageView subscriptionStateImg, @NonNull TextView subscriptionStateText,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer) {
    this.rootView = rootView;
    this.limitationsButton = limitationsButton;
    this.manageGooglePlaySubscriptionsButton = manageGooglePlaySubscriptionsButton;
    this.purchaseOrderNr = purchaseOrderNr;
    this.purchaseSubscriptionType = purchaseSubscriptionType;
    this.showSubscriptionButton = showSubscriptionButton;
    this.showSubscriptionOffersButton = showSubscriptionOffersButton;
    this.subscriptionIntroductoryText = subscriptionIntroductoryText;
    this.subscriptionPurchaseDetailsWrapper = subscriptionPurchaseDetailsWrapper;
    this.subscriptionStateImg = subscriptionStateImg;
    this.subscriptionStateText = subscriptionStateText;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  /**
   * Returns the RelativeLayout that bind cast and stored, the same object that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayBillingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayBillingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters because attachToRoot is false; attaching happens
    // in the next step, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_play_billing_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in a fixed order, and only the first missing one is reported; for example,
   * if both show_subscription_btn and toolbar are absent, the message names show_subscription_btn.
   */
  @NonNull
  public static ActivityPlayBillingDetailsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The ids in this layout are snake_case while the fields are camelCase, so a search for an
      // id must use the form shown here, not the field name.
      id = R.id.limitations_btn;
      Button limitationsButton = ViewBindings.findChildViewById(rootView, id);
      if (limitationsButton == null) {
        break missingId;
      }

      id = R.id.manage_google_play_subscriptions_btn;
      Button manageGooglePlaySubscriptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (manageGooglePlaySubscriptionsButton == null) {
        break missingId;
      }

      id = R.id.purchase_order_nr;
      TextInputEditText purchaseOrderNr = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOrderNr == null) {
        break missingId;
      }

      id = R.id.purchase_subscription_type;
      TextInputEditText purchaseSubscriptionType = ViewBindings.findChildViewById(rootView, id);
      if (purchaseSubscriptionType == null) {
        break missingId;
      }

      id = R.id.show_subscription_btn;
      Button showSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (showSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.show_subscription_offers_btn;
      Button showSubscriptionOffersButton = ViewBindings.findChildViewById(rootView, id);
      if (showSubscriptionOffersButton == null) {
        break missingId;
      }

      id = R.id.subscription_introductory_text;
      TextView subscriptionIntroductoryText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionIntroductoryText == null) {
        break missingId;
      }

      id = R.id.subscription_purchase_details_wrapper;
      LinearLayout subscriptionPurchaseDetailsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPurchaseDetailsWrapper == null) {
        break missingId;
      }

      id = R.id.subscription_state_img;
      ImageView subscriptionStateImg = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStateImg == null) {
        break missingId;
      }

      id = R.id.subscription_state_text;
      TextView subscriptionStateText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStateText == null) {
        break missingId;
      }

      // The id name toolbar is also used by other layouts; lookups only search beneath this
      // rootView, so sharing the name causes no clash.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout, even when
      // every child was found.
      return new ActivityPlayBillingDetailsBinding((RelativeLayout) rootView, limitationsButton,
          manageGooglePlaySubscriptionsButton, purchaseOrderNr, purchaseSubscriptionType,
          showSubscriptionButton, showSubscriptionOffersButton, subscriptionIntroductoryText,
          subscriptionPurchaseDetailsWrapper, subscriptionStateImg, subscriptionStateText, toolbar,
          toolbarContainer);
    }
    // Builds the message from the id left by the last lookup; for example, a missing
    // subscription_state_img gives a name ending in id/subscription_state_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
