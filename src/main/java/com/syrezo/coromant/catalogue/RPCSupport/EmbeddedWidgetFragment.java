package com.syrezo.coromant.catalogue.RPCSupport;

/**
 * Declares no members, so this type carries no state or behaviour.
 */
public class EmbeddedWidgetFragment {

}
