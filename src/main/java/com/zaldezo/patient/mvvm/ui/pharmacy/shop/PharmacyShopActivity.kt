/*
 * Hosts the pharmacy shop and checkout flow as one activity. The shared ShoppingViewModel posts
 * NavigationEvent values to shoppingNavigationLiveData, and observeLiveData turns each event into
 * a fragment switch, a back-stack pop, a dialog or a finish. Launch extras choose the first
 * screen, and saved deeplink data can then open a category, brand or product. Checkout advances
 * through numbered steps out of MAX_PROGRESS: location, delivery time, payment and confirmation.
 * onPickedLocation uses the delivery-time check from deliveryTimeViewModel to decide which
 * checkout step comes next.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.dynamicLink.Screen
import com.zaldezo.patient.mvvm.model.pharmacy.PharmacyType
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutLocation
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.DeliveryTimeResponse
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.create.PrescriptionSelectLocationFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyHistoryActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyConfirmFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyDeliveryTimeFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyInstructionFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyInvoiceIssuingFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyOrderReviewDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyOrderReviewFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyPaymentFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyRecipientFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.PharmacyRewardFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.hot_product.HotProductsFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.PaymentParams
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.DeliveryTimeViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.showAlert

class PharmacyShopActivity : BaseLifecycleActivity<ShoppingViewModel>() {
  companion object {
    /**
     * Total number of checkout steps, passed with each step number to the checkout fragments:
     * location is 1, delivery time 2, payment 3 and confirmation 4.
     */
    val MAX_PROGRESS = 4
  }

  /**
   * Screens a launch intent can ask for; any other or missing value falls through to the product
   * category list.
   */
  enum class StartingScreen {
    PRESCRIPTION_DRUG_LIST,
    PHARMACY_MOMO_PAYMENT,
  }

  override fun getViewModelClass(): Class<ShoppingViewModel> =
    ShoppingViewModel::class.java

  /**
   * Separate view model for the location and delivery-time check; observeLiveData also registers
   * it with obserBaseViewModel.
   */
  val deliveryTimeViewModel: DeliveryTimeViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setImageFullScreenWithLightTheme()
    // A MoMo start with no REQUEST_ID extra does nothing, so no screen is shown by this dispatch.
    // A missing RESULT_CODE is treated as "0" (success), and a missing PAYMENT_TYPE is treated as
    // MoMo.
    when (BundleBuilder.getPharmacyStartingScreen(intent.extras)) {
      StartingScreen.PRESCRIPTION_DRUG_LIST -> viewModel.goToPrescriptionCategoryInfo()
      StartingScreen.PHARMACY_MOMO_PAYMENT -> {
        intent.extras?.getString(PaymentParams.REQUEST_ID)?.let { requestID ->
          checkAndProcessMomoPayment(
            requestID,
            intent.extras?.getString(PaymentParams.RESULT_CODE) ?: "0",
            intent.extras?.getString(PaymentParams.PAYMENT_TYPE)
              ?: SelectPaymentTypeEnum.MOMO.value
          )
        }
      }
      else -> viewModel.shoppingNavigationLiveData.value =
        NavigationEvent.ProductCategoryList
    }

    // The deeplink is handled after the starting screen is set, so its navigation event is posted
    // last. The "action" and "id" keys are then removed so the same link is not replayed the next
    // time the activity is created.
    checkDeeplinkData()
    JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
  }

  /**
   * Parses the saved deeplink action by screen prefix. Branches are tested in order and the first
   * prefix that matches wins. Any id that is not a number ends the method silently.
   */
  private fun checkDeeplinkData() {
    val action = JioAppPreferences.INSTANCE.getDeeplinkData()?.get("action")
    if (action != null) {
      if (action.startsWith(Screen.PHARMACY_CATEGORY.screen)) {
        // replace removes every occurrence of the prefix, not only the leading one, and leaves the
        // id text behind.
        val categoryId = action.replace(Screen.PHARMACY_CATEGORY.screen, "")
        if (categoryId.isNotEmpty()) {
          val idCate = categoryId.toIntOrNull() ?: return
          viewModel.getPharmacyCategoryDetail(idCate)
        }
      } else if (action.startsWith(Screen.PHARMACY_SUB_CATEGORY.screen)) {
        val categoryId =
          action.replace(Screen.PHARMACY_SUB_CATEGORY.screen, "")
        // "12-34" splits into ["12","34"], giving getPharmacyCategoryBrand(12, 34). "12-" gives a
        // null second id, and "-34" returns without any call because the first part is empty.
        if (categoryId.contains("-")) {
          val list = categoryId.split("-")
          val childCateId = if (list[0].isNotEmpty()) {
            list[0].toIntOrNull() ?: return
          } else {
            return
          }
          viewModel.getPharmacyCategoryBrand(
            childCateId,
            list[1].toIntOrNull()
          )
        } else if (categoryId.isNotEmpty()) {
          val idCate = categoryId.toIntOrNull() ?: return
          viewModel.getPharmacyCategoryDetail(idCate)
        }
      } else if (action.startsWith(Screen.PHARMACY_CATEGORY_BRAND.screen)) {
        val categoryId =
          action.replace(Screen.PHARMACY_CATEGORY_BRAND.screen, "")
        if (categoryId.contains("-")) {
          val list = categoryId.split("-")
          val childCateId = if (list[0].isNotEmpty()) {
            list[0].toIntOrNull() ?: return
          } else {
            return
          }
          viewModel.getPharmacyCategoryBrand(
            childCateId,
            list[1].toIntOrNull()
          )
        } else if (categoryId.isNotEmpty()) {
          val idCate = categoryId.toIntOrNull() ?: return
          viewModel.getPharmacyCategoryDetail(idCate)
        }
      } else if (action.startsWith(Screen.PHARMACY_SUB_CATEGORY_BRAND.screen)) {
        val categoryId =
          action.replace(Screen.PHARMACY_SUB_CATEGORY_BRAND.screen, "")
        // Up to three dash-separated ids are read. For "5-6-7" the call is
        // getPharmacyCategorySubBrand(5, 6, 7), and any missing or non-numeric second or third
        // part is passed as null.
        if (categoryId.contains("-")) {
          val list = categoryId.split("-")
          val brand = if (list[0].isNotEmpty()) {
            list[0].toIntOrNull() ?: return
          } else {
            return
          }
          viewModel.getPharmacyCategorySubBrand(
            brand,
            list[1].toIntOrNull(),
            list.getOrNull(2)?.toIntOrNull()
          )
        } else if (categoryId.isNotEmpty()) {
          val idCate = categoryId.toIntOrNull() ?: return
          viewModel.getPharmacyCategoryDetail(idCate)
        }
      } else if (action.startsWith(Screen.PHARMACY_BRAND.screen)) {
        val brand = action.replace(Screen.PHARMACY_BRAND.screen, "")
        if (brand.isNotEmpty()) {
          // The brand id must be numeric; the return inside the argument skips the search entirely
          // when it is not.
          viewModel.searchPharmacyProducts(brand.toIntOrNull() ?: return)
        }
      } else if (action.startsWith(Screen.PHARMACY_PRODUCT.screen)) {
        val productID = action.replace(Screen.PHARMACY_PRODUCT.screen, "")
        if (productID.isNotEmpty()) {
          viewModel.getPharmacyProductDetail(productID.toIntOrNull() ?: return)
        }
      }
    }
  }

  /**
   * Repeats the starting-screen dispatch from onCreate but reads the newly delivered intent, and
   * does not check deeplink data.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    when (BundleBuilder.getPharmacyStartingScreen(intent.extras)) {
      StartingScreen.PRESCRIPTION_DRUG_LIST -> viewModel.goToPrescriptionCategoryInfo()
      StartingScreen.PHARMACY_MOMO_PAYMENT -> {
        intent.extras?.getString(PaymentParams.REQUEST_ID)?.let { requestID ->
          checkAndProcessMomoPayment(
            requestID,
            intent.extras?.getString(PaymentParams.RESULT_CODE) ?: "0",
            intent.extras?.getString(PaymentParams.PAYMENT_TYPE)
              ?: SelectPaymentTypeEnum.MOMO.value
          )
        }
      }
      else -> viewModel.shoppingNavigationLiveData.value =
        NavigationEvent.ProductCategoryList
    }
  }

  /**
   * A result code other than "0" shows the failure dialog straight away, without asking the
   * server. Otherwise the server status decides: a null response does nothing, and a resultCode of
   * 0 with a non-null orderID opens the order dialog. Closing that dialog goes to the main page
   * and then finishes. Any other resultCode shows the same failure dialog.
   */
  private fun checkAndProcessMomoPayment(requestID: String, resultCode: String, paymentType: String) {
    if (resultCode != "0") {
      val title = getString(R.string.pharmacy_payment_failed_title)
      val message = getString(R.string.pharmacy_payment_failed_message)
      val textOk = getString(R.string.button_ok)
      DialogFactory.createSimpleOkV2Dialog(this, null, title, message, textOk) {}.show()
      return
    }
    viewModel.checkMomoPaymentStatus(requestID,paymentType) {
      if (it != null) {
        if (it.resultCode == 0) {
          val orderID = it.orderID
          // A successful status with no orderID leaves the screen unchanged.
          orderID?.let { id ->
            confirmOrder(id) {
              ActivityNavigator.gotoMainPage(this)
            }
          }
        } else {
          val title = getString(R.string.pharmacy_payment_failed_title)
          val message = getString(R.string.pharmacy_payment_failed_message)
          val textOk = getString(R.string.button_ok)
          DialogFactory.createSimpleOkV2Dialog(
            this,
            null,
            title,
            message,
            textOk
          ) {}.show()
        }
      }
    }
  }

  override fun observeLiveData() {
    super.observeLiveData()
    obserBaseViewModel(deliveryTimeViewModel)
    // Each NavigationEvent is handled by the matching branch below; events not listed are ignored.
    viewModel.shoppingNavigationLiveData.observe(this) {
      when (it) {
        is NavigationEvent.ProductCategoryList -> {
          // If the category list is already on top it is reloaded in place instead of stacking a
          // second copy.
          if (backStack.currentFragment is ProductCategoryListFragment) {
            (backStack.currentFragment as ProductCategoryListFragment).reloadData()
          } else {
            backStack.switchFragment(ProductCategoryListFragment.newInstance())
          }
        }

        is NavigationEvent.SearchProduct -> {
          backStack.switchFragment(SearchSuggestionFragment.newInstance())
        }

        is NavigationEvent.SearchResult -> {
          // When a search result screen is already on top, nothing happens, so a SearchBrand event
          // does not apply its brand to the screen already shown.
          if (backStack.currentFragment !is SearchResultFragment) {
            backStack.switchFragment(SearchResultFragment.newInstance())
          }
        }

        is NavigationEvent.SearchBrand -> {
          if (backStack.currentFragment !is SearchResultFragment) {
            backStack.switchFragment(SearchResultFragment.newInstance(it.brand))
          }
        }

        is NavigationEvent.ProductCategory -> {
          backStack.switchFragment(ProductCategoryFragment.newInstance(it.categoryID))
        }

        is NavigationEvent.ProductCategoryBrand -> {
          backStack.switchFragment(
            ProductCategoryFragment.newInstance(
              it.categoryID,
              it.brand
            )
          )
        }

        is NavigationEvent.ProductCategorySubBrand -> {
          backStack.switchFragment(
            ProductCategoryFragment.newInstance(
              it.categoryID,
              it.subCateID,
              it.brand
            )
          )
        }

        is NavigationEvent.HotProducts -> {
          backStack.switchFragment(HotProductsFragment.newInstance())
        }

        is NavigationEvent.ProductDetail -> {
          backStack.switchFragment(ProductDetailFragment.newInstance(it.productID, it.fromCart))
        }

        is NavigationEvent.ReviewList -> {
          backStack.switchFragment(ReviewListFragment.newInstance(it.productID, false))
        }

        is NavigationEvent.ShowCart -> {
          backStack.switchFragment(CartFragment.newInstance())
        }

        is NavigationEvent.ShowFilter -> {
          backStack.switchFragment(FilterFragment.newInstance(it.mode, it.categoryID, it.categoryIDList))
        }
        is NavigationEvent.ShowProductVarietySelection -> {
          when (it.mode) {
            // Each mode needs its own payload: ADD_PRODUCT needs selectedProduct, and the other
            // two modes need productVariety. The event is dropped if that value is null.
            ProductSelectionFragment.Mode.ADD_PRODUCT -> {
              if (it.selectedProduct != null) {
                backStack.switchFragment(
                  ProductSelectionFragment.newInstance(it.selectedProduct),
                  false
                )
              }
            }

            ProductSelectionFragment.Mode.CHANGE_PRODUCT_VARIETY,
            ProductSelectionFragment.Mode.BUY_IT_NOW
            -> {
              if (it.productVariety != null) {
                backStack.switchFragment(
                  ProductSelectionFragment.newInstance(it.mode, it.productVariety, it.quantity),
                  false
                )
              }
            }
          }

        }
        is NavigationEvent.ShowLocationSelection -> {
          // Checkout starts here at step 1 of MAX_PROGRESS.
          backStack.switchFragment(
            PrescriptionSelectLocationFragment.newInstance(
              PharmacyType.ShopPharmacy(false, 1, MAX_PROGRESS)
            )
          )
        }
        is NavigationEvent.PickedTime -> {
          // While editing, a picked time returns to the screen underneath; otherwise checkout
          // moves on to payment, step 3.
          if (it.isEditing) {
            backStack.popFragmentFromBackStack()
          } else {
            backStack.switchFragment(PharmacyPaymentFragment.newInstance(false, 3, MAX_PROGRESS))
          }
        }
        is NavigationEvent.PickedLocation -> {
          // Only a new location runs the delivery check; an edited one just pops back.
          if (it.isEditing) {
            backStack.popFragmentFromBackStack()
          } else {
            onPickedLocation(it)
          }
        }
        is NavigationEvent.ConfirmedPayment -> {
          // After a new payment choice, checkout moves on to confirmation, step 4; while editing,
          // it pops back instead.
          if (!it.isEditing) {
            backStack.switchFragment(PharmacyConfirmFragment.newInstance(false, 4, MAX_PROGRESS))
          } else {
            backStack.popFragmentFromBackStack()
          }
        }
        is NavigationEvent.OnEditTimeDelivery -> {
          // The edit screens are opened with their editing flag set to true. Their PickedTime and
          // ConfirmedPayment events then carry isEditing, so the branches above pop back to the
          // previous screen instead of advancing.
          backStack.switchFragment(PharmacyDeliveryTimeFragment.newInstance(true))
        }
        is NavigationEvent.OnEditPayment -> {
          backStack.switchFragment(PharmacyPaymentFragment.newInstance(true))
        }
        is NavigationEvent.OnEditInstruction -> {
          backStack.switchFragment(PharmacyInstructionFragment.newInstance())
        }
        is NavigationEvent.OnAddReward -> {
          backStack.switchFragment(PharmacyRewardFragment.newInstance())
        }
        is NavigationEvent.OnEditRecipient -> {
          backStack.switchFragment(PharmacyRecipientFragment.newInstance())
        }
        is NavigationEvent.OnEditInvoiceIssuing -> {
          backStack.switchFragment(PharmacyInvoiceIssuingFragment.newInstance())
        }
        is NavigationEvent.ViewConfirmedOrder -> {
          confirmOrder(it.orderID)
        }
        is NavigationEvent.ShowOrderDetail -> {
          // Order details are shown in the order history activity, and this activity closes
          // itself.
          ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_ORDER, it.orderID)
          finish()
        }
        is NavigationEvent.SentOrder -> {
          // Orders with transferInfo go to the order review screen; all other orders go straight
          // to the confirmation dialog.
          if (it.order.transferInfo != null) {
            backStack.switchFragment(PharmacyOrderReviewFragment.newInstance())
          } else {
            confirmOrder(it.order.orderID)
          }
        }
        is NavigationEvent.Exit -> {
          finish()
        }
        else -> {}
      }
    }
  }

  /**
   * Shows the order dialog with two actions. The first posts ShowOrderDetail, which the observer
   * turns into opening order history and finishing. The second runs callBack, if any, and then
   * finishes. The dialog is tagged with the class name of the fragment's companion object.
   */
  private fun confirmOrder(orderID: Long, callBack: (() -> Unit)? = null) {
    PharmacyOrderReviewDialogFragment.newInstance(
      {
        viewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowOrderDetail(orderID)
      },
      {
        callBack?.invoke()
        finish()
      }
    ).show(
      supportFragmentManager,
      PharmacyOrderReviewDialogFragment.javaClass.name
    )
  }

  /**
   * Chooses the next checkout step for a newly picked location from the delivery-time check.
   * Nothing happens when latLng is null, when the response is null, or when the response is not
   * successful.
   */
  fun onPickedLocation(
    pickedLocation: NavigationEvent.PickedLocation
  ) {
    // Any earlier delivery-time choice is cleared before checking, so it does not carry over to
    // the new location.
    viewModel.setSelectedDeliveryTime(null)
    pickedLocation.latLng?.let {
      deliveryTimeViewModel.checkLocationAndGetTimeDelivery(
        latLng = it,
        cartID = viewModel.cartID ?: ""
      ) { info ->
        if (info != null && info.success) {
          val deliveryCheck = info.data.supportInfo
          // NO means the address cannot be served; an alert is shown and no location is saved.
          if (deliveryCheck == DeliveryTimeResponse.NO) {
            showAlert(getString(R.string.pharmacy_delivery_distance_error))
          } else {
            // With TWENTY_FOUR_HOURS, the location and the first offered time slot are saved only
            // if the user confirms. The flow then skips the delivery-time screen and jumps to
            // payment, step 3. Cancelling saves nothing.
            if (deliveryCheck == DeliveryTimeResponse.TWENTY_FOUR_HOURS) {
              DialogFactory.createSimpleChoiceDialog(
                this,
                getString(R.string.payment_method_please_note),
                info.data?.cause ?: "",
                getString(R.string.dialog_ok),
                {
                  viewModel.setSelectedLocation(
                    CheckoutLocation(
                      pickedLocation.latLng,
                      pickedLocation.address,
                      pickedLocation.instruction
                    )
                  )
                  viewModel.setSelectedDeliveryTime(
                    Pair(
                      info.data.timeInfo?.firstOrNull(),
                      DeliveryTimeResponse.TWENTY_FOUR_HOURS
                    )
                  )
                  backStack.switchFragment(
                    PharmacyPaymentFragment.newInstance(
                      false,
                      3,
                      MAX_PROGRESS
                    )
                  )
                },
                getString(R.string.dialog_cancel)
              ) {}.show()
            } else if (deliveryCheck == DeliveryTimeResponse.TWO_HOURS) {
              viewModel.setSelectedLocation(
                CheckoutLocation(
                  pickedLocation.latLng,
                  pickedLocation.address,
                  pickedLocation.instruction
                )
              )
              backStack.switchFragment(
                PharmacyDeliveryTimeFragment.newInstance(
                  false,
                  2,
                  MAX_PROGRESS
                )
              )
            } else if (deliveryCheck == DeliveryTimeResponse.FOURTY_EIGHT_HOURS) {
              // For FOURTY_EIGHT_HOURS the location is saved before the dialog, so it stays saved
              // even if the user cancels. Here the OK button is the second choice, and its action
              // saves the first offered slot and moves on to payment.
              viewModel.setSelectedLocation(
                CheckoutLocation(
                  pickedLocation.latLng,
                  pickedLocation.address,
                  pickedLocation.instruction
                )
              )
              DialogFactory.createSimpleChoiceDialog(
                this,
                getString(R.string.payment_method_please_note),
                info.data?.cause ?: "",
                getString(R.string.dialog_cancel),
                {},
                getString(R.string.button_ok)
              ) {
                viewModel.setSelectedDeliveryTime(
                  Pair(
                    info.data.timeInfo?.firstOrNull(),
                    DeliveryTimeResponse.FOURTY_EIGHT_HOURS
                  )
                )
                backStack.switchFragment(
                  PharmacyPaymentFragment.newInstance(
                    false,
                    3,
                    MAX_PROGRESS
                  )
                )
              }.show()
            }
          }
        }
      }
    }
  }
}
