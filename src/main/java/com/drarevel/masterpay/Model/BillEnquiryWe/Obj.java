package com.drarevel.masterpay.Model.BillEnquiryWe;

import java.io.Serializable;

/**
 * The "Obj" part of a WE bill enquiry. No caller reads its contents, so it holds no fields. It is
 * Serializable because ModelEnquiryWe, which holds it, is passed as a Serializable extra.
 */
public class Obj implements Serializable {
}
