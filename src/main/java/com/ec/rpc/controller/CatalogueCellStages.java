package com.ec.rpc.controller;

/**
 * Declaration order is the transition order: asking for one stage enters the next.
 */
enum CatalogueCellStages {				addons_data_load,
										assert_load,
										begin,
										data_load,
										init,
										load }
