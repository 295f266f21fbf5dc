/*
 * A File subclass built from a path, with no members of its own.
 */
package com.elmemex.cleaning.filevisit

import java.io.File

class FileR(path: String) : File(path)
