/*
 * Top-level daily-credit reply that Gson fills from the annotated keys: a response, a message, a
 * Report of totals and an Obj. Callers only read these back.
 */
package com.drarevel.masterpay.Model.SystemServices.DailyCredit;

import com.google.gson.annotations.SerializedName;

public class ModelDailyCredit {

		public ModelDailyCredit() {}

		/**
		 * There are no setters, so these fields change only through Gson's reflective decoding.
		 */
		@SerializedName("Response")
        private String response;
		@SerializedName("Message")
        private String message;
		/**
		 * Report and Obj resolve to the DailyCredit package classes, not the classes of the same
		 * name in other packages.
		 */
		@SerializedName("Report")
        private Report report;
		/**
		 * The key is the lowercase "obj", while the agents-credit reply uses "Obj", and Gson
		 * matches keys case-sensitively.
		 */
		@SerializedName("obj")
		private Obj obj;

        public String getResponse() {
            return response;
        }

        public String getMessage() {
            return message;
        }

        public Report getReport() {
            return report;
        }

    public Obj getObj() {
        return obj;
    }

    @Override
		public String toString()
      {
        return
                "ModelDailyCredit{" +
                        "response = '" + response + '\'' +
                        ",message = '" + message + '\'' +
                        ",report = '" + report + '\'' +
                        ",obj = '" + obj + '\'' +
                        "}";
      }
}
