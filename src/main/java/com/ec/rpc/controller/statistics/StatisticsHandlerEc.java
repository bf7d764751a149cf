/*
 * Back-end handler with no behaviour; every inherited method does nothing.
 */
package com.ec.rpc.controller.statistics;

public class StatisticsHandlerEc extends StatisticsBaseHandler {

}
