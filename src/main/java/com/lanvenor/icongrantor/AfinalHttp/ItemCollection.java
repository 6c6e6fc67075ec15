/*
 * Declares an interface that adds nothing to the raw Collection type it extends.
 */
package com.lanvenor.icongrantor.AfinalHttp;

import java.util.Collection;

public interface ItemCollection extends Collection {
}
