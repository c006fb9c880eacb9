package com.teltetec.digipenlibrary.core
