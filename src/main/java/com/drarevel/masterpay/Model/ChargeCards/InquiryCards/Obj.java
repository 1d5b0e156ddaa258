package com.drarevel.masterpay.Model.ChargeCards.InquiryCards;

/**
 * The "Obj" part of a card enquiry. No caller reads its contents, so it holds no fields.
 */
public class Obj {
}
