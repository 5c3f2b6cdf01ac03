/*
 * Typed order-list reply: a DataResponse whose payload is a list of Order.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.zaldezo.base.entity.response.DataResponse

class OrderListResponse : DataResponse<List<Order>>()
