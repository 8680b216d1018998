#!/bin/python
name="ValvoRio"
print "Welcome to "+name
