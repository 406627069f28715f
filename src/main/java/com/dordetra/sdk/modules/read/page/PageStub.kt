/*
 * Declares an empty class with no members or behaviour.
 */
package com.dordetra.sdk.modules.read.page

class PageStub
