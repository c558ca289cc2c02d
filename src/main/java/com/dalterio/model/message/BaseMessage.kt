package com.dalterio.model.message

/**
 * Base of the beans XmlParser.parseMessage fills; subclasses need a no-argument constructor.
 */
open class BaseMessage
