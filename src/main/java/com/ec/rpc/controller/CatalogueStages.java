/*
 * Lists the catalogue load stages; ordinals follow the declared order, begin first.
 */
package com.ec.rpc.controller;

enum CatalogueStages {
    begin, init, data_load, addons_init, addons_data_load, addons_load, load
}
