/*
 * Ordered cell stages; CatalogueCell steps by ordinal and calls same-named methods.
 */
package com.ec.rpc.controller;

enum CatalogueCellStages {				begin,
										init,
										data_load,
										addons_data_load,
										assert_load,
										load }
